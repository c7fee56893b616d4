package com.sangcomz.fishbun.adapter.image.impl;

/**
 * Stand-in for the album picker's Glide image adapter. The stand-in album hands the choice to the
 * system's image picker, which draws its own thumbnails, so there is nothing for it to load.
 */
public class GlideAdapter {
}
