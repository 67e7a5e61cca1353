/*
 * Builds the seat list from the ticketing answer, taking Seat elements inside Seats or directly
 * under the root, in document order.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.util.ArrayList;

/**
 * The user's seats from the ticketing account:
 * {@code <Seats><Seat Section=".." Row=".." Number=".." Event=".."/>...</Seats>}.
 */
public class SeatInfo implements SSOResource
{
	public ArrayList<Seat> seats = new ArrayList<>();

	public static class Seat
	{
		public String section;
		public String row;
		public String number;
		public String event;
	}

	/**
	 * Gives an empty seat list without parsing.
	 */
	public SeatInfo()
	{
	}

	public SeatInfo(Node node)
	{
		Node seatsNode = node.hasChildWithName("Seats") ? node.getChildWithName("Seats") : node;
		for (Node seatNode : seatsNode.getChildrenWithName("Seat"))
		{
			Seat seat = new Seat();
			// Each attribute is copied as raw text; nothing is parsed or checked.
			seat.section = seatNode.getAttributeWithName("Section");
			seat.row = seatNode.getAttributeWithName("Row");
			seat.number = seatNode.getAttributeWithName("Number");
			seat.event = seatNode.getAttributeWithName("Event");
			seats.add(seat);
		}
	}
}
