package com.pritalix.laosiji;

public final class Manifest {
    
    public static final class permission {
        public static final java.lang.String 
        JPUSH_MESSAGE="com.pritalix.laosiji.permission.JPUSH_MESSAGE";
    }

}
