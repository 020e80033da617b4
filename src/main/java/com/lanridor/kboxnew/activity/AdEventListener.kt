package com.lanridor.kboxnew.activity

import c.c.b.c.a.c_2

/**
 * Only v is overridden, and it calls the base s. Every other callback keeps the c_2 default.
 */
class AdEventListener:c_2(){
    override fun v() {
        super.s()

    }


}
