/*
 * Holds one entry of an address list: the room address string plus room_id and room_type as
 * primitive ints.
 */
package com.torvavel.cdservice.entity.beans;

/**
 * 地址列表返回值
 *
 */
public class RoomNumberBean {

    public String room_address;  //房屋地址
    /**
     * Primitive ints default to 0 and can never be null, so an unset id or type reads as 0 rather
     * than null.
     */
    public int room_id;

    public int room_type;



    public String getRoom_address() {
        return room_address;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_address(String room_address) {
        this.room_address = room_address;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }
}
