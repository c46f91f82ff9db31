// Stand-in for the BaijiaYun UI SDK's room helpers (not served): a room's admins are its teacher and assistants.
package com.baijiayun.liveuibase.utils

import com.baijiayun.livecore.context.LiveRoom

val LiveRoom.isAdmin: Boolean
    get() = isTeacherOrAssistant
