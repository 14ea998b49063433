package com.synoza.utils

import f2.a_2

/**
 * Declares no members of its own; all behaviour is inherited.
 */
class Glide : a_2()
