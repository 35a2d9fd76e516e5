/*
 * Holds six fixed CustomizeRouteModel instances, built once when the class loads, and hands them
 * out as one shared list. getsRoutes clears and refills the same static list in a fixed order,
 * from first to sixth, so every caller gets the same list object and any earlier reference sees it
 * rebuilt.
 */
package com.dk.qingdaobus.customize;

import java.util.ArrayList;
import java.util.List;

public class FakeData {
    /**
     * The single list returned by every getsRoutes call; since callers share it, any change one
     * caller makes lasts only until the next call.
     */
    private static List<CustomizeRouteModel> sRoutes = new ArrayList<>();
    /**
     * Each route object is created once; getsRoutes reuses these same instances, so changes made
     * to a route's state persist across calls.
     */
    private static CustomizeRouteModel first = new CustomizeRouteModel(1, 0, "DZ001", "鲁B·7Z658", "万达公馆", "滨海大道", 35.9053198429, 120.1038372517, "金沙滩", "金沙滩路", 35.9580345239, 120.2419173717, "07", "2018", "07:40", "17:00", 4, 3, 78, 66, 378, 11, 24, 15F, 8, false);
    private static CustomizeRouteModel second = new CustomizeRouteModel(2, 1, "DZ002", "鲁B·6NB18", "山水文苑", "珠光路", 35.9359556249, 120.0742417574, "中国石油大学", "漓江西路", 35.9386745635, 120.1793467999, "07", "2018", "08:20", "18:00", 2, 3, 36, 52, 298, 7, 18, 11F, 6, false);
    private static CustomizeRouteModel third = new CustomizeRouteModel(3, 1, "DZ003", "鲁B·79ZF8", "怡和嘉园", "青云山路", 35.9671786965, 120.2199500799, "保利·海上罗兰", "山海路", 35.8915359541, 120.0748372078, "07", "2018", "08:40", "18:20", 3, 2, 51, 38, 68, 18, 31, 17F, 9, false);
    private static CustomizeRouteModel fourth = new CustomizeRouteModel(4, 2, "DZ004", "鲁B·6SP15", "天一畔城", "东岳中路", 35.8900148862, 120.0200933218, "城市阳台景区", "海王路", 35.8695254273, 120.0509333611, "07", "2018", "07:20", "18:40", 1, 1, 18, 18, 72, 12, 11, 5.1F, 3, false);
    private static CustomizeRouteModel fifth = new CustomizeRouteModel(5, 2, "DZ005", "鲁B·BTW66", "山水文苑", "珠光路", 35.9359556249, 120.0742417574, "金沙滩", "金沙滩路", 35.9580345239, 120.2419173717, "07", "2018", "08:40", "18:00", 2, 3, 42, 56, 122, 4, 30, 18F, 9, true);
    private static CustomizeRouteModel sixth = new CustomizeRouteModel(6, 2, "DZ006", "鲁B·75618", "万达公馆", "滨海大道", 35.9053198429, 120.1038372517, "保利·海上罗兰", "山海路", 35.8915359541, 120.0748372078, "07", "2018", "07:00", "17:00", 2, 2, 39, 38, 657, 1, 5, 3.4F, 2, true);

    public static List<CustomizeRouteModel> getsRoutes() {
        // Clearing first keeps the list at six entries however often it is called; without it each
        // call would append six more.
        sRoutes.clear();
        sRoutes.add(first);
        sRoutes.add(second);
        sRoutes.add(third);
        sRoutes.add(fourth);
        sRoutes.add(fifth);
        sRoutes.add(sixth);
        return sRoutes;
    }

}
