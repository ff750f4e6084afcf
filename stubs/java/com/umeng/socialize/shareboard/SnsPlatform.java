// Stand-in for the Umeng social SDK's com.umeng.socialize.shareboard.SnsPlatform: one entry of
// the share board; the app reads only the platform passed beside it, so it holds nothing.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
