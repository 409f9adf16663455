/*
 * Holds no fields or behaviour; it defines only a package-private no-argument constructor.
 */
package com.alnoria.android.bussevilla.ui.adapters;

class Placeholder {

    Placeholder() {
    }

}
