// Stand-in for EaseUI's com.easemob.easeui.EaseConstant: the base class of the app's constants;
// the app uses none of its own constants, so it has none.
package com.easemob.easeui;

public class EaseConstant {
}
