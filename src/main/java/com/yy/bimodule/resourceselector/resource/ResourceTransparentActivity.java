/*
 * Hosts a headless fragment that carries out a resource action. start and startFromFragment put
 * the config and an action code into the intent. onCreate toasts and finishes when the config is
 * missing. On first creation it adds a ResourceCropFragment when the action is 2, and shows a
 * toast for any other action.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yy.bimodule.resourceselector.R;

public class ResourceTransparentActivity extends FragmentActivity {

    public static void start(Activity activity, ResourceConfig config, @ResourceActionType int RSAction, int requestCode) {
        Intent intent = new Intent(activity, ResourceTransparentActivity.class);
        intent.putExtra("config", config);
        // Read back in onCreate under the "ACTION" key.
        intent.putExtra("ACTION", RSAction);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, ResourceConfig config, @ResourceActionType int RSAction, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ResourceTransparentActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("ACTION", RSAction);
        fragment.startActivityForResult(intent, requestCode);
    }

    public @interface ResourceActionType {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceConfig config = (ResourceConfig) getIntent().getSerializableExtra("config");
        // Defaults to 1, which the switch does not handle, so a missing action ends in the
        // unsupported toast.
        int RSAction = getIntent().getIntExtra("ACTION", 1);
        if (config == null) {
            Toast.makeText(this, getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Only on first creation; after recreation the FragmentManager restores the added fragment
        // itself.
        if (savedInstanceState == null) {
            Fragment fragment = null;
            switch (RSAction) {
                case 2:
                    fragment = ResourceCropFragment.newInstance(config);
                    break;
                default:
                    Toast.makeText(this, "不支持的RSAction", Toast.LENGTH_SHORT).show();
            }
            if (fragment != null) {
                // Added by tag with no container view, so the fragment takes no place in any
                // layout.
                getSupportFragmentManager().beginTransaction()
                        .add(fragment, fragment.getClass().getName())
                        .commit();
                getSupportFragmentManager().beginTransaction()
                        .show(fragment)
                        .commit();
            }
        }
    }
}
