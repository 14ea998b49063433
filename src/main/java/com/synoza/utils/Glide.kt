/*
 * An empty AppGlideModule subclass; it overrides none of Glide's module configuration hooks.
 */
package com.synoza.utils

import com.bumptech.glide.module.AppGlideModule

class Glide : AppGlideModule()
