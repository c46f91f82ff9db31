package com.norvedex.trade;

import java.util.*;

public interface TradeInterfaces {
}
