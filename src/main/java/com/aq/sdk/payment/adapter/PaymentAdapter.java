/*
 * Supplies list rows for Payment objects, each row showing the payment way's name and its icon,
 * which Glide loads from a URL. Inflated rows keep a ViewHolder in their tag, so recycled rows
 * skip the view lookups. Layout, view and drawable ids are resolved by name through ResUtil.
 */
package com.aq.sdk.payment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aq.sdk.base.pay.model.PaymentInfo;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.payment.model.Payment;
import com.bumptech.glide.Glide;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {
   private final Activity mContext;
   private final List<Payment> mWayList;

   public PaymentAdapter(Activity activity, List<Payment> list) {
      this.mContext = activity;
      this.mWayList = list;
   }

   @Override
   public int getCount() {
      // A null list is treated as empty, so the list shows no rows.
      return mWayList == null ? 0 : mWayList.size();
   }

   @Override
   public Object getItem(int position) {
      return mWayList == null ? null : mWayList.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The row position doubles as the id, because items carry no stable id.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A new row is inflated only when there is no recycled view. Otherwise the cached holder is
      // reused.
      if (convertView == null) {
         convertView = View.inflate(mContext,ResUtil.getLayoutId(mContext, "item_payment_list"), null);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      PaymentInfo vo = mWayList.get(position).getPaymentInfo();

      holder.mTvPaymentName.setText(vo.name);
      if (!TextUtils.isEmpty(vo.iconUrl)) {
         Glide.with(mContext)
                 .load(vo.iconUrl)
                 .placeholder(ResUtil.getDrawableId(mContext, "placeholder_icon"))
                 .into(holder.mIvPaymentIcon);
      } else {
         // A recycled row may still show the previous item's icon, so the image request is cleared
         // when there is no URL.
         Glide.with(mContext).clear(holder.mIvPaymentIcon);
      }
      return convertView;
   }

   static class ViewHolder {
      LinearLayout mLlPayment;
      TextView mTvPaymentName;
      ImageView mIvPaymentIcon;

      ViewHolder(View view) {
         mLlPayment = (LinearLayout) ResUtil.getViewByRootView(view, view.getContext(), "llPayment");
         mTvPaymentName = (TextView) ResUtil.getViewByRootView(view, view.getContext(), "tvPaymentName");
         mIvPaymentIcon = (ImageView) ResUtil.getViewByRootView(view, view.getContext(), "ivPaymentIcon");
      }
   }
}
