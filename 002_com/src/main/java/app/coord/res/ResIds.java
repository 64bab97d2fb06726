package app.coord.res;

/**
 * @desc 记录R对象资源变量标识，不产生R对象！
 */
public final class ResIds{
    /**
     * 椭球设置
     */
    public final static int ellipse = 2131492864;
}
