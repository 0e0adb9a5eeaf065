/*
 * Checks that RemoteDisplayStopListener, when its stop task completes, clears the service's
 * stopListener and logs exactly one line under the service's tag, with a different message for
 * success and for failure.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteDisplayStopListenerTest {

    private String reportAfter(boolean success) {
        // Clearing the log first lets the second call count only its own line.
        ShadowLog.clear();
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        RemoteDisplayStopListener listener = new RemoteDisplayStopListener(service);
        service.stopListener = listener;

        listener.onComplete(success ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new Exception("no display")));

        assertNull(service.stopListener);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CastRemoteDisplayLocalService");
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }

    @Test
    public void reportsEachOutcomeAndClearsTheStop() {
        assertEquals("remote display stopped", reportAfter(true));
        assertEquals("Unable to stop the remote display, result unsuccessful", reportAfter(false));
    }
}
