package arun.myapp.tabletennisapp;

import android.widget.ViewAnimator;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadow with no methods of its own that replaces Robolectric's own shadow of ViewAnimator, so that Android's code runs:
 * that shadow keeps its own shown child, while TextSwitcher.setText writes to the child that the
 * real field names (Robolectric issue 3319).
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewGroup {
}
