package com.brarefen.common.base;

/**
 * What every screen's presenter is; the screens hold theirs in the base classes' presenter field.
 */
public interface BasePresenter {
}
