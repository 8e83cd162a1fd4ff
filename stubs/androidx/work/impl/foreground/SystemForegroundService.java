// Stand-in for androidx.work's SystemForegroundService: a plain Service (only its type and
// Service.startForeground are used).
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
