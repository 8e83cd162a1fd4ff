/*
 * Lists the account centre entries. Each entry names an icon drawable and a label string resource,
 * and CenterAdapter resolves both by name when it binds a row. Renaming a resource therefore means
 * changing its entry here too.
 */
package com.aq.sdk.account.constants;

/**
 * Entries of the account centre and its sub pages, with their icon and label names.
 */
public enum CenterItem {
    BIND("account_bind_logo", "account_string_bind_account"),
    SWITCH("account_switch_logo", "account_string_switch_account"),
    SECURITY("account_security_logo", "account_string_account_security"),
    MORE("account_center_more_logo", "account_string_more"),
    EMAIL("account_mail_icon", "account_string_bind_email"),
    PASSWORD("account_password_icon", "account_string_change_password"),
    NETWORK("account_wifi_logo", "account_string_network_test"),
    LOGOFF("account_delete_logo", "account_string_delete_account"),
    CREATOR("account_task_logo", "account_string_creator_code");

    public final String iconName;
    public final String desName;

    /**
     * Both arguments are resource names, not resource ids.
     */
    CenterItem(String iconName, String desName) {
        this.iconName = iconName;
        this.desName = desName;
    }
}
