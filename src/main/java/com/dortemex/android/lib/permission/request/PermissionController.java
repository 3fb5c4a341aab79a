/*
 * Three private Step classes form a fixed chain, each handing over through next(): NormalChain,
 * then BackgroundLocationChain, then SystemAlertWindowChain, then finishAll. The actual requests
 * go through a headless InvisibleFragment added to the fragment's child manager or the activity's
 * manager. That fragment calls back into onPermissionsResult or onSystemAlertWindowResult, which
 * either advances the current step or ends the whole request. Results build up in the three shared
 * sets, and finishAll runs at most once, merges them into one callback and removes the fragment.
 * The showPermissionDialog variants serve the ExplainScope and ForwardScope that each step hands
 * out.
 */
package com.dortemex.android.lib.permission.request;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dortemex.android.lib.permission.PermissionX;
import com.dortemex.android.lib.permission.callback.RequestResultCallback;
import com.dortemex.android.lib.permission.custom.BasePermissionDialog;
import com.dortemex.android.lib.permission.custom.PermissionDialogFragment;
import com.dortemex.android.lib.permission.ui.DefaultDialogBinding;
import com.dortemex.android.lib.permission.ui.PermissionItemBinding;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One permission request built by PermissionBuilder: asks for the normal permissions, then for background
 * location (Android 11+) and for drawing over other apps when those were among them, and tells the callback
 * once with what was granted and what was denied. A denial ends the request there.
 */
public class PermissionController {
    private final FragmentActivity activity;
    private final Fragment fragment;
    private final Set<String> normalPermissions;
    /**
     * Never requested directly; finishAll marks each one granted when fine or coarse location is
     * held, and denied otherwise.
     */
    private final Set<String> specialPermissions;
    private final boolean requireBackgroundLocationPermission;
    private final boolean requireSystemAlertWindowPermission;

    /**
     * Insertion-ordered, so the callback lists permissions in the order they were handled;
     * finishAll drops anything in here from the denied list.
     */
    final Set<String> grantedPermissions = new LinkedHashSet<>();
    final Set<String> deniedPermissions = new LinkedHashSet<>();
    /**
     * Denials for which no rationale would be shown; they are merged with deniedPermissions into
     * the one denied list the callback gets.
     */
    final Set<String> permanentDeniedPermissions = new LinkedHashSet<>();
    private RequestResultCallback requestCallback;
    /**
     * Set by the first finishAll, so later calls, for example from a dialog button, do not report
     * a second time.
     */
    private boolean finished;
    /**
     * What the last requestNow asked for; read when the system returns an empty result.
     */
    private List<String> requestedPermissions = new ArrayList<>();

    public PermissionController(FragmentActivity activity, Fragment fragment, Set<String> normalPermissions,
                                Set<String> specialPermissions, boolean requireBackgroundLocationPermission,
                                boolean requireSystemAlertWindowPermission) {
        // When only a fragment is given, its host activity is used, so the fragment must be
        // attached at that point.
        this.activity = activity != null ? activity : fragment.requireActivity();
        this.fragment = fragment;
        this.normalPermissions = normalPermissions;
        this.specialPermissions = specialPermissions;
        this.requireBackgroundLocationPermission = requireBackgroundLocationPermission;
        this.requireSystemAlertWindowPermission = requireSystemAlertWindowPermission;
    }

    /**
     * The callback is stored before the chain starts because a step can finish synchronously: with
     * everything already granted, finishAll runs inside this call.
     */
    public void request(RequestResultCallback callback) {
        this.requestCallback = callback;
        new NormalChain().request();
    }

    // ---- the steps, in order ----

    private abstract class Step implements PermissionRequestChain {
        /**
         * Each scope is bound to this step, so its requestAgain and finish act on the step that
         * created it.
         */
        @Override
        public ExplainScope getExplainScope() {
            return new ExplainScope(PermissionController.this, this);
        }

        @Override
        public ForwardScope getForwardScope() {
            return new ForwardScope(PermissionController.this, this);
        }

        /** Goes on with the next step. */
        @Override
        public void finish() {
            next();
        }

        /**
         * Starts the following step; after the last step, the whole request ends.
         */
        abstract void next();
    }

    private class NormalChain extends Step {
        @Override
        public void request() {
            List<String> toRequest = new ArrayList<>();
            // Permissions already held are recorded as granted without asking; if none are left to
            // ask for, the step is skipped.
            for (String permission : normalPermissions) {
                if (PermissionX.isGranted(activity, permission)) {
                    grantedPermissions.add(permission);
                } else {
                    toRequest.add(permission);
                }
            }
            if (toRequest.isEmpty()) {
                next();
            } else {
                requestAgain(toRequest);
            }
        }

        @Override
        public void requestAgain(List<String> permissions) {
            // Remembered for the empty-result case in onPermissionsResult.
            requestedPermissions = permissions;
            invisibleFragment().requestNow(PermissionController.this, this, permissions);
        }

        @Override
        void next() {
            new BackgroundLocationChain().request();
        }
    }

    private class BackgroundLocationChain extends Step {
        @Override
        public void request() {
            String bg = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
            // When background location is not required, the step passes without recording it; when
            // it is required and already held, it is recorded as granted.
            if (!requireBackgroundLocationPermission || PermissionX.isGranted(activity, bg)) {
                if (requireBackgroundLocationPermission) {
                    grantedPermissions.add(bg);
                }
                next();
            } else if (PermissionX.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionX.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Asked for alone, and only once fine or coarse location is already held.
                requestAgain(java.util.Collections.singletonList(bg));
            } else {
                // Without foreground location no prompt is shown: background location is marked
                // denied and the chain still goes on.
                deniedPermissions.add(bg);
                next();
            }
        }

        @Override
        public void requestAgain(List<String> permissions) {
            requestedPermissions = permissions;
            invisibleFragment().requestNow(PermissionController.this, this, permissions);
        }

        @Override
        void next() {
            new SystemAlertWindowChain().request();
        }
    }

    private class SystemAlertWindowChain extends Step {
        @Override
        public void request() {
            // When it is not required, the step passes and the overlay permission appears in
            // neither list.
            if (!requireSystemAlertWindowPermission) {
                next();
            } else if (canDrawOverlays()) {
                grantedPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                next();
            } else {
                // The overlay permission goes through a settings screen rather than the permission
                // prompt, so requestAgain ignores its argument.
                requestAgain(null);
            }
        }

        @Override
        public void requestAgain(List<String> permissions) {
            invisibleFragment().requestSystemAlertWindow(PermissionController.this, this);
        }

        @Override
        void next() {
            finishAll();
        }
    }

    // ---- answers ----

    void onPermissionsResult(InvisibleFragment invisible, PermissionRequestChain chain, String[] permissions, int[] grantResults) {
        // An empty result means the system cancelled the interaction; the current state of each
        // requested permission is read instead, and the request ends.
        if (permissions.length == 0) {
            for (String permission : requestedPermissions) {
                if (PermissionX.isGranted(activity, permission)) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
            finishAll();
            return;
        }
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // A missing grant result counts as a denial. A grant clears the permission from both
            // denied sets in case an earlier round put it there.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
                deniedPermissions.remove(permission);
                permanentDeniedPermissions.remove(permission);
            } else {
                allGranted = false;
                // A denial for which a rationale would be shown counts as plain denied; one
                // without a rationale goes to the permanent set.
                if (invisible.shouldShowRequestPermissionRationale(permission)) {
                    deniedPermissions.add(permission);
                } else {
                    permanentDeniedPermissions.add(permission);
                }
            }
        }
        // Any denial ends the whole request and skips the later steps: denying a normal permission
        // means the overlay step never runs.
        if (allGranted) {
            ((Step) chain).next();
        } else {
            finishAll();
        }
    }

    void onSystemAlertWindowResult(PermissionRequestChain chain) {
        // Checked again on return because the settings screen sends no answer of its own.
        if (canDrawOverlays()) {
            grantedPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            ((Step) chain).next();
        } else {
            deniedPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            finishAll();
        }
    }

    private void finishAll() {
        // Stops a second report, for example when a dialog button is pressed after the request has
        // already ended.
        if (finished) {
            return;
        }
        finished = true;
        // below Android 10, background location comes with the foreground one
        for (String special : specialPermissions) {
            if (PermissionX.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionX.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                grantedPermissions.add(special);
            } else {
                deniedPermissions.add(special);
            }
        }
        // Denied {A}, permanent {B} and granted {B} give the denied list [A], because a grant wins
        // over any recorded denial.
        List<String> denied = new ArrayList<>(deniedPermissions);
        denied.addAll(permanentDeniedPermissions);
        denied.removeAll(grantedPermissions);
        removeInvisibleFragment();
        if (requestCallback != null) {
            // allGranted is true only when the merged denied list is empty.
            requestCallback.onResult(denied.isEmpty(), new ArrayList<>(grantedPermissions), denied);
        }
    }

    private boolean canDrawOverlays() {
        // Below Android 6, drawing over other apps needs no grant from the user, so it counts as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    // ---- dialogs of ExplainScope and ForwardScope ----

    /**
     * Shows why the permissions are needed: the positive button asks again (showReasonOrGoSettings) or opens the
     * app's settings page, the negative one (absent when negativeText is empty) ends the request.
     */
    public void showPermissionDialog(PermissionRequestChain chain, boolean showReasonOrGoSettings, List<String> permissions,
                                     String message, String positiveText, String negativeText) {
        // Built fresh on the activity each time, and not cancelable, so only a button closes it.
        Dialog dialog = new Dialog(activity);
        DefaultDialogBinding binding = DefaultDialogBinding.inflate(activity.getLayoutInflater());
        binding.messageText.setText(message);
        binding.positiveBtn.setText(positiveText);
        if (TextUtils.isEmpty(negativeText)) {
            binding.negativeLayout.setVisibility(View.GONE);
        } else {
            binding.negativeBtn.setText(negativeText);
        }
        // One row per permission, labelled with the system label or the short name from
        // permissionLabel.
        for (String permission : permissions) {
            PermissionItemBinding item = PermissionItemBinding.inflate(activity.getLayoutInflater(), binding.permissionsLayout, false);
            item.permissionText.setText(permissionLabel(activity, permission));
            binding.permissionsLayout.addView(item.getRoot());
        }
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(false);
        // The listeners are attached before show, and the dialog's dismiss is passed in so each
        // button closes the dialog first.
        answer(chain, showReasonOrGoSettings, permissions, binding.positiveBtn, binding.negativeBtn, dialog::dismiss);
        dialog.show();
    }

    public void showPermissionDialog(PermissionRequestChain chain, boolean showReasonOrGoSettings, BasePermissionDialog dialog) {
        dialog.setCancelable(false);
        answer(chain, showReasonOrGoSettings, dialog.getPermissionsToRequest(), dialog.getPositiveButton(),
                dialog.getNegativeButton(), dialog::dismiss);
        dialog.show();
    }

    public void showPermissionDialog(PermissionRequestChain chain, boolean showReasonOrGoSettings, PermissionDialogFragment dialogFragment) {
        FragmentManager fm = fragmentManager();
        dialogFragment.setCancelable(false);
        dialogFragment.show(fm, "PermissionDialogFragment");
        // Runs the show transaction now, so the dialog fragment's views exist before its buttons
        // are fetched for answer.
        fm.executePendingTransactions();
        answer(chain, showReasonOrGoSettings, dialogFragment.getPermissionsToRequest(), dialogFragment.getPositiveButton(),
                dialogFragment.getNegativeButton(), dialogFragment::dismiss);
    }

    private void answer(PermissionRequestChain chain, boolean showReasonOrGoSettings, List<String> permissions,
                        View positive, View negative, Runnable dismiss) {
        // Positive button: asks for the same permissions again through the chain, or opens the app
        // settings page, whose return also asks again through InvisibleFragment.
        positive.setOnClickListener(v -> {
            dismiss.run();
            if (showReasonOrGoSettings) {
                chain.requestAgain(permissions);
            } else {
                invisibleFragment().forwardToSettings(this, chain, permissions);
            }
        });
        // A null negative button leaves the user only the positive path.
        if (negative != null) {
            negative.setOnClickListener(v -> {
                dismiss.run();
                // Declining ends the request with whatever has been recorded so far.
                finishAll();
            });
        }
    }

    /**
     * When the system has no label or doesn't know the permission, the text after the last dot is
     * used: android.permission.CAMERA shows as CAMERA.
     */
    private static String permissionLabel(Context context, String permission) {
        try {
            CharSequence label = context.getPackageManager().getPermissionInfo(permission, 0).loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }

    // ---- the invisible fragment ----

    private FragmentManager fragmentManager() {
        // Uses the child manager when built from a fragment, and the activity's manager otherwise;
        // the lookup and the removal both go through this method.
        return fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
    }

    private InvisibleFragment invisibleFragment() {
        FragmentManager fm = fragmentManager();
        // Reuses the fragment left by an earlier step, so every step of one request reports
        // through the same instance.
        Fragment existing = fm.findFragmentByTag(InvisibleFragment.TAG);
        if (existing instanceof InvisibleFragment) {
            return (InvisibleFragment) existing;
        }
        InvisibleFragment invisible = new InvisibleFragment();
        // commitNow attaches the fragment before its request methods call requireActivity.
        fm.beginTransaction().add(invisible, InvisibleFragment.TAG).commitNowAllowingStateLoss();
        return invisible;
    }

    private void removeInvisibleFragment() {
        FragmentManager fm = fragmentManager();
        Fragment existing = fm.findFragmentByTag(InvisibleFragment.TAG);
        // Skipped once state has been saved, in which case the fragment stays attached.
        if (existing != null && !fm.isStateSaved()) {
            fm.beginTransaction().remove(existing).commitAllowingStateLoss();
        }
    }
}
