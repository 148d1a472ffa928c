// Stand-in for the PanterDialog library's entrance animations (no registry here serves it).
package com.eminayar.panter.enums;

public enum Animation {
    POP
}
