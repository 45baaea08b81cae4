/*
 * Integer pixel coordinate in which -1 on either axis marks an unset point. equals and hashCode
 * compare by value, so list lookups such as contains match on coordinates.
 */
package com.dorbevan.ailbs.turn.bean;

import java.util.Objects;

public class PixelPoint {
    public int x = -1;
    public int y = -1;

    public PixelPoint() {
    }

    public PixelPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Only the -1 sentinel counts as invalid; other negative coordinates pass.
     */
    public boolean isValid() {
        return x != -1 && y != -1;
    }

    @Override
    public String toString() {
        return "{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a plain PixelPoint.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PixelPoint omsPixel = (PixelPoint) obj;
        return x == omsPixel.x && y == omsPixel.y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
