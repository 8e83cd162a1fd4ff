package com.ck.sdk.adapter;

import com.ck.sdk.interfaces.IShare;

/**
 * Base of the share plugins; each subclass shares in its own way.
 */
public abstract class CKShareAdapter implements IShare {
}
