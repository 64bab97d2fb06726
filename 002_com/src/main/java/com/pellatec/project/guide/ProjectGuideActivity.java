/*
 * Walks the user through four guide fragments (steps 0 to 3), shown one at a time in a single
 * container. The step counter drives everything: updateStep swaps the fragment and lights the
 * progress marks. Next asks the current fragment to save through OptionActionHost and advances
 * only on success. Activity results are forwarded to the current step's fragment. The step
 * survives recreation through saved instance state, and the screen cannot close until a project is
 * open.
 */
package com.pellatec.project.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

public class ProjectGuideActivity extends GeoBaseFragmentActivity implements View.OnClickListener {

    private final String guideTag0 = "guide_0";
    private final String guideTag1 = "guide_1";
    private final String guideTag2 = "guide_2";
    private final String guideTag3 = "guide_3";
    private static final String STATE_STEP = "guide_step";

    /**
     * Ranges from 0 to 4: values 0 to 3 select a fragment, and 4 ends the guide.
     */
    private int step = 0;

    /**
     * Ignores every finish request while no project is open, including the back button and the
     * last step, which both call setResult and then finish.
     */
    @Override
    public void finish() {
        if (!ProjectManager.getInstance().isOpen()) {
            return;
        }
        super.finish();
    }

    /**
     * Moves by offset and clamps the result to 0..4; offset 0 just redraws the current step.
     * Example: at step 3, offset 1 gives 4, which sets result 100 and finishes.
     */
    private void updateStep(int offset) {
        step += offset;
        if (step > 4) {
            step = 4;
        } else if (step < 0) {
            step = 0;
        }

        // Progress marks light up cumulatively: step 2 lights flag2 and flag3 and leaves flag4
        // clear.
        if (step > 0) {
            findViewById(R.id.progress_flag2).setBackgroundResource(R.drawable.shape_corner_center_green);
        } else {
            findViewById(R.id.progress_flag2).setBackgroundColor(Color.TRANSPARENT);
        }
        if (step > 1) {
            findViewById(R.id.progress_flag3).setBackgroundResource(R.drawable.shape_corner_center_green);
        } else {
            findViewById(R.id.progress_flag3).setBackgroundColor(Color.TRANSPARENT);
        }
        if (step > 2) {
            findViewById(R.id.progress_flag4).setBackgroundResource(R.drawable.shape_corner_right_green);
        } else {
            findViewById(R.id.progress_flag4).setBackgroundColor(Color.TRANSPARENT);
        }

        // 切换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every step replaces whatever is in the container, so a restored fragment is not doubled. Each
        // fragment gets its step's tag, and the lookups below depend on that pairing.
        if (step == 0) {
            Fragment fragment = new ProjectCreateFragment();
            transaction.replace(R.id.layout_content, fragment, guideTag0);
            transaction.commit();

            // The option button appears only on steps 1 and 3.
            setViewVisibility(R.id.button_option, View.INVISIBLE);
        } else if (step == 1) {
            CoordSystemFragment fragment = new CoordSystemFragment();
            transaction.replace(R.id.layout_content, fragment, guideTag1);
            transaction.commit();

            setViewVisibility(R.id.button_option, View.VISIBLE);
        } else if (step == 2) {
            DeviceConnectFragment fragment = new DeviceConnectFragment();
            transaction.replace(R.id.layout_content, fragment, guideTag2);
            transaction.commit();

            setViewVisibility(R.id.button_option, View.INVISIBLE);
        } else if (step == 3) {
            WorkModeSettingFragment fragment = new WorkModeSettingFragment();
            transaction.replace(R.id.layout_content, fragment, guideTag3);
            transaction.commit();

            setViewVisibility(R.id.button_option, View.VISIBLE);
        } else {
            // If no project is open, finish does nothing and step stays at 4. Next then finds no
            // host and cannot move further.
            setResult(100);
            finish();
        }
    }

    /**
     * Step 0 receives no forwarded results. For steps 1 to 3, the fragment is looked up by its tag
     * and handed the result unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (step == 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(guideTag1);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (step == 2) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(guideTag2);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (step == 3) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(guideTag3);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null at step 4, or when the current fragment does not implement OptionActionHost.
     */
    private OptionActionHost currentGuideFragment() {
        OptionActionHost host = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment target = null;
        switch (step) {
            case 0:
                target = fragmentManager.findFragmentByTag(guideTag0);
                break;
            case 1:
                target = fragmentManager.findFragmentByTag(guideTag1);
                break;
            case 2:
                target = fragmentManager.findFragmentByTag(guideTag2);
                break;
            case 3:
                target = fragmentManager.findFragmentByTag(guideTag3);
                break;
            default:
                break;
        }
        if (target != null && (target instanceof OptionActionHost)) {
            host = (OptionActionHost) target;
        }
        return host;
    }

    /**
     * Advances only when saveParameter returns true; with no host, or a false result, the user
     * stays on the same step.
     */
    private void tryAdvance() {
        OptionActionHost host = currentGuideFragment();
        boolean result = false;
        if (host != null) {
            result = host.saveParameter();
        }

        if (result) {
            updateStep(1);
        }
    }

    private void performOption() {
        OptionActionHost host = currentGuideFragment();
        if (host != null) {
            host.showOptionMenu();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.button_ufo_back:
                setResult(100);
                finish();
                break;
            case R.id.button_option:
                performOption();
                break;
            case R.id.button_next:
                tryAdvance();
                // Hidden while no project is open, because finish would ignore the back press
                // then.
                if (!ProjectManager.getInstance().isOpen()) {
                    setViewVisibility(R.id.button_ufo_back, View.INVISIBLE);
                } else {
                    setViewVisibility(R.id.button_ufo_back, View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity reopens the same step instead of starting over.
        outState.putInt(STATE_STEP, step);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to 0 when the bundle holds no step.
            step = savedInstanceState.getInt(STATE_STEP, 0);
        }
        setContentView(R.layout.activity_project_guide);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_option, this);
        setClickListener(R.id.button_next, this);
        if (!ProjectManager.getInstance().isOpen()) {
            setViewVisibility(R.id.button_ufo_back, View.INVISIBLE);
        }

        // Offset 0 shows the restored or initial step without moving it.
        updateStep(0);
    }
}
