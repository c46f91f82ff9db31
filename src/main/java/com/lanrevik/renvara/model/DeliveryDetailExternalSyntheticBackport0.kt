package com.lanrevik.renvara.model
