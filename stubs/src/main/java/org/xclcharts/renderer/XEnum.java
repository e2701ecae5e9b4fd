/*
 * Stand-in for XCL-Charts' XEnum: the enums the app uses; not the library.
 */
package org.xclcharts.renderer;

public final class XEnum {

    private XEnum() {
    }

    /**
     * Pointer shapes. TRIANGLE runs from a base at the dial's centre to the tip.
     */
    public enum PointerStyle {
        TRIANGLE
    }
}
