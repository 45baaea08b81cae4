// Stand-in for skin-support 3.x's SkinMaterialViewInflater: design TabLayout tags become a TabLayout with a skinnable background.
package skin.support.design.app;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return "android.support.design.widget.TabLayout".equals(name) ? new SkinMaterialTabLayout(context, attrs) : null;
    }

    /**
     * Skins only the background; the library's tab layout reloads the indicator and tab text
     * colors instead.
     */
    private static class SkinMaterialTabLayout extends TabLayout implements SkinCompatSupportable {
        private final SkinCompatBackgroundHelper mHelper = new SkinCompatBackgroundHelper(this);

        SkinMaterialTabLayout(Context context, AttributeSet attrs) {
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
