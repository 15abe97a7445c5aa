/*
 * Stand-in for the RxPermissions helper of the PictureSelector 2.x library
 * (com.luck.picture.lib), which the registry does not serve. There is no RxJava here: request
 * gives a Request whose subscribe takes a plain Consumer of Boolean.
 */
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Request request(String... permissions) {
        return new Request(activity, permissions);
    }

    public interface Consumer<T> {
        void accept(T value);
    }

    /**
     * One request for a set of permissions. The consumer gets true only when every permission is
     * granted, and false as soon as one is refused.
     */
    public static final class Request {

        private final Activity activity;
        private final String[] permissions;

        Request(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        /**
         * Answers at once when nothing is missing (or the system grants at install); otherwise
         * asks for the missing ones through a headless fragment and answers with the user's
         * choice.
         */
        public void subscribe(Consumer<Boolean> consumer) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                consumer.accept(missing.isEmpty());
                return;
            }
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.consumer = consumer;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Asks for the permissions once it is added and removes itself when answered. One recreated
     * by the system has lost its request and removes itself at once.
     */
    public static class PermissionsFragment extends Fragment {

        String[] permissions;
        Consumer<Boolean> consumer;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An interrupted request answers with empty arrays, which counts as refused.
            boolean granted = grantResults.length > 0 && grantResults.length == asked.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (consumer != null) {
                consumer.accept(granted);
            }
        }
    }
}
