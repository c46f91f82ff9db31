/*
 * Result codes reported back through the bridge. Each constant pairs a number with a message text.
 * Every constant overrides both getters, which gives codes 0 through 5 in declaration order.
 */
package cn.DorteMex.bridge.jsbridge;

public enum CallBackCode {
    unknown {
        @Override
        public int getCode() {
            // The code for unknown equals the base default, so a 0 cannot be told apart from a
            // constant that did not override getCode.
            return 0;
        }

        @Override
        public String getMsg() {
            return "未知异常";
        }
    },
    success {
        @Override
        public int getCode() {
            return 1;
        }

        @Override
        public String getMsg() {
            return "操作成功";
        }
    },
    invalidParams {
        @Override
        public int getCode() {
            return 2;
        }

        @Override
        public String getMsg() {
            return "参数解析失败/缺少必要参数";
        }
    },
    containerDead {
        @Override
        public int getCode() {
            return 3;
        }

        @Override
        public String getMsg() {
            return "原生容器已销毁";
        }
    },
    methodNotFound {
        @Override
        public int getCode() {
            return 4;
        }

        @Override
        public String getMsg() {
            return "原生没有提供该方法";
        }
    },
    noLogin {
        @Override
        public int getCode() {
            return 5;
        }

        @Override
        public String getMsg() {
            return "用户未登录";
        }
    };

    /**
     * These base defaults are shadowed by every listed constant. A constant added without
     * overrides would report 0 and an empty message.
     */
    public int getCode() {
        return 0;
    }

    public String getMsg() {
        return "";
    }
}
