/*
 * Describes one building and its rooms as a plain data holder. Each RoomsBean carries a numeric
 * room_id along with a text room_no and houseType. The rooms list is stored and returned by
 * reference without copying.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class CottageListBean {

    private int building_id;
    private String building_name;
    /**
     * Null until setRooms is called.
     */
    private List<RoomsBean> rooms;

    public int getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public List<RoomsBean> getRooms() {
        return rooms;
    }

    public void setBuilding_id(int building_id) {
        this.building_id = building_id;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public void setRooms(List<RoomsBean> rooms) {
        this.rooms = rooms;
    }

    /**
     * A static nested class, so rooms can be created without a CottageListBean instance.
     */
    public static class RoomsBean {

        private int room_id;
        private String room_no;
        private String houseType;

        public int getRoom_id() {
            return room_id;
        }

        public String getRoom_no() {
            return room_no;
        }

        public String getHouseType() {
            return houseType;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public void setRoom_no(String room_no) {
            this.room_no = room_no;
        }

        public void setHouseType(String houseType) {
            this.houseType = houseType;
        }
    }
}
