/*
 * Declares a BaseFragment subclass with no members of its own; all its behavior is inherited.
 */
package com.aa2000.android.Fragment.vip;

import com.aa2000.android.Fragment.base.BaseFragment;

public class VipAssitantFragment extends BaseFragment {
}
