/*
 * Holds a shared Y/N enum with helpers that map booleans and strings onto it. The private
 * constructor blocks instantiation.
 */
package framework.core.enums;

/**
 * 通用枚举类型.
 * 
 */
public final class CommonEnums {
    private CommonEnums() {
    }

    /**
     * IF.
     * 
     */
    public static enum IF {
        Y, N;

        public static IF getIF(boolean bool) {
            return bool ? Y : N;
        }

        public static IF getIF(String bool) {
            // Only the exact lowercase string "true" maps to Y, so "TRUE", "yes" and null all give
            // N.
            return Boolean.TRUE.toString().equals(bool) ? Y : N;
        }

        public static boolean isY(IF i) {
            return Y.equals(i);
        }
    }
}
