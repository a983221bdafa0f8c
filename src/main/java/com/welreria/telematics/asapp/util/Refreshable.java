/*
 * Interface with one no-argument void method for implementers to supply.
 */
package com.welreria.telematics.asapp.util;

public interface Refreshable
{

    void getRightClickListener();

}
