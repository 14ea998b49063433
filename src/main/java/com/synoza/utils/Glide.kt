package com.synoza.utils

import com.bumptech.glide.module.AppGlideModule as a_2

/**
 * Declares no members of its own; all behaviour is inherited.
 */
class Glide : a_2()
