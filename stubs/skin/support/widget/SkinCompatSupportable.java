// Stand-in for skin-support 3.x's SkinCompatSupportable: a view or activity that reloads its resources on a skin change.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
