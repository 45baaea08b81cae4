// Stand-in for skin-support 3.x's SkinCompatResources: maps a resource to its <name>_<skin> twin in the app when the current skin has one.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import skin.support.SkinCompatManager;

public final class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private SkinCompatResources() {
    }

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    /**
     * This stub looks only for an in-app twin named with the skin suffix. The library can also
     * take resources from a separate skin package, which this stub never loads.
     */
    public int getResId(int resId) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (resId == 0 || manager == null || manager.getCurSkinName().isEmpty()) return resId;
        Resources res = manager.getContext().getResources();
        try {
            int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + manager.getCurSkinName(),
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return id == 0 ? resId : id;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, INSTANCE.getResId(resId));
    }
}
