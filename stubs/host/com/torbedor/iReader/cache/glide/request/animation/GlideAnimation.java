// Stand-in for the host app's repackaged Glide GlideAnimation: the transition passed with a result (none here, always null).
package com.torbedor.iReader.cache.glide.request.animation;

public interface GlideAnimation<R>
{
}
