/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager. The stand-in login, share and friend-finder flows
 * start no activity and answer their callbacks directly on the main thread, so no activity result is ever theirs:
 * onActivityResult takes none.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
