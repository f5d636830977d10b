/*
 * Stand-in for RxPermissions' RxJava 1 API under rx.permissions (not served under this package
 * name): a small working replacement. request() emits true at once when every permission is
 * granted (ContextCompat.checkSelfPermission). Otherwise, for an Activity, it asks through a
 * headless fragment (the fragment form of ActivityCompat.requestPermissions, so that the answer
 * comes back here) and emits whether all were granted; for any other Context it emits false.
 */
package rx.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on each call around the given context; RxPermissions' getInstance
     * keeps one shared instance built on the application context.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // With no permissions this emits true; RxPermissions throws
                // IllegalArgumentException when asked for none.
                boolean granted = isGranted(context, permissions);
                if (granted || !(context instanceof Activity)) {
                    subscriber.onNext(granted);
                    subscriber.onCompleted();
                    return;
                }
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionFragment fragment = new PermissionFragment();
                        fragment.subscriber = subscriber;
                        fragment.permissions = permissions;
                        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                    }
                });
            }
        });
    }

    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions when it is added and relays the answer to the subscriber.
     */
    public static class PermissionFragment extends Fragment {
        Subscriber<? super Boolean> subscriber;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            subscriber.onNext(granted);
            subscriber.onCompleted();
        }
    }
}
