/*
 * Empty marker interface that declares no constants or methods.
 */
package com.allaria.globalexchange.view;

public interface IViewConst {
}
