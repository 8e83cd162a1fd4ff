package com.aq.sdk.adapter;

import com.aq.sdk.itfaces.IPluginPay;

/**
 * Base of the pay plugins (PluginFactory type 2); a plugin that has a score page overrides supportScore.
 */
public abstract class BasePluginPayAdapter implements IPluginPay {

    @Override
    public boolean supportScore() {
        return false;
    }
}
