/*
 * Plain configuration holder for the account module. It carries the server URL, third-party login
 * credentials, game and channel ids, the list of enabled login platforms, and feature switches
 * that the dialogs read.
 */
package com.aq.sdk.account.bean;

import java.util.List;

public class AccountParameter {

    public String url;
    public String facebookAppId;
    public String googleClientId;
    public String vkIdClientId;
    public String lineLoginChannelId;
    public String twitterKey;
    public String twitterSecret;
    /**
     * Its unit is not fixed by this class.
     */
    public long fbFriendReLoginTime;

    public int channelId;
    public int gameId;
    public int childGameId;
    // 登入
    public List<LoginPlatform> loginTypeList;
    // 打开创建码
    public boolean openCreatorCode;
    // 打开注册
    public boolean openRegister;
    // 打开脸书好友取得
    public boolean openFbUserFriends = false;
    // 脸书Gaming类型
    public boolean fbTypeGaming = false;
    // 关闭绑定游戏账号
    public boolean closeBindGameAccount;
    // 关闭自动游客注册
    public boolean closeAutoGuestRegister = false;
    // 注销url
    public String deleteAccountUrl;
}
