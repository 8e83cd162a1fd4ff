/*
 * Mutable holder whose public fields all start null; callers fill them directly after the
 * no-argument constructor.
 */
package com.aq.sdk.account.network.bean;

public class PersonalInformationRequestData {
    public String userId;
    public String token;
    public String name;
    public String code;
    public String email;
    public String birthday;
    public String mobile;
    public String gender;


    public PersonalInformationRequestData() {
    }
}
