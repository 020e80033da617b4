package com.lanridor.kboxnew.activity

import c.c.b.c.a.s

/**
 * Attached to the native ad's video controller. It overrides nothing and keeps every default of
 * s.a.
 */
class VideoLifecycleAdapter : s.a()
