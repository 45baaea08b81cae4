// Stand-in for skin-support 3.x's SkinConstraintViewInflater: ConstraintLayout tags become a ConstraintLayout with a skinnable background.
package skin.support.constraint.app;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return "android.support.constraint.ConstraintLayout".equals(name) ? new SkinCompatConstraintLayout(context, attrs) : null;
    }

    private static class SkinCompatConstraintLayout extends ConstraintLayout implements SkinCompatSupportable {
        private final SkinCompatBackgroundHelper mHelper = new SkinCompatBackgroundHelper(this);

        SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            mHelper.loadFromAttributes(attrs, 0);
        }

        @Override
        public void setBackgroundResource(int resId) {
            super.setBackgroundResource(resId);
            if (mHelper != null) mHelper.onSetBackgroundResource(resId);
        }

        @Override
        public void applySkin() {
            mHelper.applySkin();
        }
    }
}
