// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController: what a
// SimpleDraweeView shows and whom it tells about the load.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
