package com.norvedex.listener;

import java.util.*;

public interface LastFlowingListener {
}
