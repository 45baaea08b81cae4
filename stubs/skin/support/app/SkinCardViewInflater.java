// Stand-in for skin-support 3.x's SkinCardViewInflater: CardView tags become a CardView with a skinnable background.
package skin.support.app;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCardViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return "android.support.v7.widget.CardView".equals(name) ? new SkinCompatCardView(context, attrs) : null;
    }

    private static class SkinCompatCardView extends CardView implements SkinCompatSupportable {
        /**
         * Skins only the plain background; the library's card view skins the cardBackgroundColor
         * attribute instead.
         */
        private final SkinCompatBackgroundHelper mHelper = new SkinCompatBackgroundHelper(this);

        SkinCompatCardView(Context context, AttributeSet attrs) {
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
