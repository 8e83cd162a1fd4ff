/*
 * Shows saved account names in a list row by row, backed by a name-to-password Hashtable. The
 * names are copied into a list when the adapter is built. Tapping a name gives the listener that
 * name and its password, looked up in the map. Tapping the delete icon tells the listener, drops
 * the name from the list and redraws. Recycled rows keep their views in a ViewHolder stored as the
 * row's tag.
 */
package com.ck.sdk.account.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ck.sdk.account.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class TrAccountListAdapter extends BaseAdapter {
    private Hashtable<String,String> mUsersMap;
    private List<String> users;
    private Activity mContext;
    ITrAccountSelectListener iListener;
    ViewHolder viewHolder;

    /**
     * The map must not be null. Its keys are copied once, in Hashtable iteration order, so keys
     * added to the map later never show.
     */
    public TrAccountListAdapter(Activity context,Hashtable<String, String> map) {
        mContext = context;
        mUsersMap = map;
        Set<String> keySet = mUsersMap.keySet();
        users = new ArrayList<String>(keySet);
    }

    @Override
    public int getCount() {
        // Follows the copied list, which shrinks by one on each delete tap.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The first use of a row inflates it and caches its two views in the tag. Later binds
        // reuse the cached views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "adapter_ck_account_list"), null);
            viewHolder.textView = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "tv_account_list_username"));
            viewHolder.imageView = (ImageView) convertView.findViewById(ResourceUtils.getId(mContext, "iv_account_list_delete"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may have been disabled by an earlier delete tap, so both views are
        // re-enabled on every bind.
        viewHolder.textView.setEnabled(true);
        viewHolder.textView.setClickable(true);
        viewHolder.imageView.setEnabled(true);
        viewHolder.imageView.setClickable(true);
        viewHolder.textView.setText(users.get(position));

        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iListener!=null){
                    String name= users.get(position);
                    // The password is read from the map at tap time, not when the row is bound.
                    String pwd = mUsersMap.get(name);
                    iListener.onSelected(v,name,pwd);
                }
            }
        });

        // The shared viewHolder field is overwritten by each getView call. Capturing this row's
        // holder makes the delete tap disable its own name view rather than the last row bound.
        final ViewHolder rowHolder = viewHolder;
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the name first, so the row being removed can't be selected before the
                // redraw.
                rowHolder.textView.setEnabled(false);
                rowHolder.textView.setClickable(false);
                String userName = users.get(position);
                if (iListener!=null){
                    iListener.onDeleted(userName);
                }
                // Removes by value. Map keys are unique, so exactly one list entry goes. The map
                // entry itself is left in place.
                users.remove(userName);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public ITrAccountSelectListener getiListener() {
        return iListener;
    }

    public void setiListener(ITrAccountSelectListener iListener) {
        this.iListener = iListener;
    }

    public interface ITrAccountSelectListener{
        public void onSelected(View view,String userName,String pwd);
        public void onDeleted(String userName);
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
