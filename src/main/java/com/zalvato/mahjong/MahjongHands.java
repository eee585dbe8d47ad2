/*
 * Provides one static predicate per pattern that tells whether a hand, given as tile counts,
 * matches a named Mahjong hand. Each method reads the caller's int array and returns a boolean;
 * the methods share no state, do not change their input, and can be called in any order. Many
 * checks lay a 35-slot template over the hand, where a positive entry is a needed count, -1 is a
 * slot the check ignores, and in several checks 0 is a slot that must stay empty; the test is then
 * repeated once per suit. The sequence and triplet checks instead scan windows of ranks, using
 * offsets of 9 and 18 to reach the same rank in the second and third suits.
 */
package com.zalvato.mahjong;

import android.util.Log;

/**
 * This class encapsulates all the Hand Patterns in Mahjong and the checks needed to determine if a particular hand is
 * (expressed using the int[] hand array) in a particular pattern. Scoring is not considered here.
 *
 * Hand layout: index 0 holds the tile total, 1-9, 10-18 and 19-27 the three suits,
 * 28-31 the winds and 32-34 the dragons.
 */
public class MahjongHands {

	public static boolean only_pairs(
			int[] hand) // AA BB CC DD EE FF GG
	{
		// The total is checked first, so a hand of any other size fails before any counts are
		// read.
		if (hand[0] != 14)
			return false;
		// Index 0 is skipped because it holds the total, not a tile. Any count other than 1 or 3
		// passes, so a four-of-a-kind counts as two pairs; for example, counts 2,2,2,2,2,4 pass.
		for (int i = 1; i <= 34; i++)
			if (hand[i] == 1 || hand[i] == 3)
				return false;
		return true;
	}

	public static boolean thirteen_orphans(int[] hand) {
		// Index 0 of the template is 14, so a hand with a wrong total adds one to count on its
		// own.
		final int[] thirteen_orphans = {
				14,
				1, 0, 0, 0, 0, 0, 0, 0, 1,
				1, 0, 0, 0, 0, 0, 0, 0, 1,
				1, 0, 0, 0, 0, 0, 0, 0, 1,
				1, 1, 1, 1, 1, 1, 1 };
		int count = 0; // acts as a way to detect a single pair exists in the Thirteen Orphans pattern
		// A tile outside the thirteen slots fails at once. Otherwise count records how many slots
		// differ from the template. With 14 tiles, exactly one differing slot means one of the
		// thirteen is doubled and none is missing; for example, two 1s of the first suit plus one
		// of each other slot gives count 1.
		for (int i = 0; i <= 34; i++)
			if (thirteen_orphans[i] == 0 && hand[i] > 0)
				return false;
			else if (hand[i] != thirteen_orphans[i])
				count++;
		return count == 1;
	}

	public static boolean nine_ports(int[] hand) {  // 111 2 3 4 5 6 7 8 999
		// Each suit gets its own template: 3 of rank 1, one each of ranks 2 to 8, 3 of rank 9, and
		// every other slot 0.
		final int[] nine_ports_1 = {
				14,
				3, 1, 1, 1, 1, 1, 1, 1, 3,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0 };
		int count = 0;
		// Every slot whose count is at least the template's adds one, so 35 means every slot
		// passes, including the total of 14. The extra tile may be any rank of that suit, since a
		// count above the template still passes.
		for (int i = 0; i <= 34; i++)
		{
			// A stray tile in a 0 slot sets count to -1, and the same slot then adds it back to 0.
			// For example, a stray wind at 28 leaves at most 6 slots still to add, so count cannot
			// reach 35.
			if (nine_ports_1[i] == 0 && hand[i] > 0)
				count = -1;
			if (hand[i] >= nine_ports_1[i])
				count++;
		}
		if (count == 35)
			return true;

		final int[] nine_ports_2 = {
				14,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				3, 1, 1, 1, 1, 1, 1, 1, 3,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0 };
		count = 0;
		for (int i = 0; i <= 34; i++)
		{
			if (nine_ports_2[i] == 0 && hand[i] > 0)
				count = -1;
			if (hand[i] >= nine_ports_2[i])
				count++;
		}
		if (count == 35)
			return true;

		final int[] nine_ports_3 = {
				14,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				3, 1, 1, 1, 1, 1, 1, 1, 3,
				0, 0, 0, 0, 0, 0, 0 };
		count = 0;
		for (int i = 0; i <= 34; i++)
		{
			if (nine_ports_3[i] == 0 && hand[i] > 0)
				count = -1;
			if (hand[i] >= nine_ports_3[i])
				count++;
		}
		if (count == 35)
			return true;

		return false;
	}

	public static boolean beijing_garden(int[] hand) {  // 1 to 7 of one suit plus one of each honour tile
		// Here -1 never equals a tile count, so only the total, ranks 1 to 7 of one suit and the
		// seven honours can match. That gives at most 15.
		final int[] beijing_garden_1 = {
				14,
				1, 1, 1, 1, 1, 1, 1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				1, 1, 1, 1, 1, 1, 1 };
		// A count of 15 needs exactly one of each of those 14 tiles and a total of 14, which
		// leaves no room for any other tile.
		int count = 0;
		for (int i = 0; i <= 34; i++)
			if (beijing_garden_1[i] == hand[i])
				count++;
		if (count == 15)
			return true;
		final int[] beijing_garden_2 = {
				14,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				1, 1, 1, 1, 1, 1, 1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				1, 1, 1, 1, 1, 1, 1 };
		count = 0;
		for (int i = 0; i <= 34; i++)
			if (beijing_garden_2[i] == hand[i])
				count++;
		if (count == 15)
			return true;
		final int[] beijing_garden_3 = {
				14,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				1, 1, 1, 1, 1, 1, 1, -1, -1,
				1, 1, 1, 1, 1, 1, 1 };
		count = 0;
		for (int i = 0; i <= 34; i++)
			if (beijing_garden_3[i] == hand[i])
				count++;
		if (count == 15)
			return true;
		return false;
	}

	// EAST WEST SOUTH NORTH
	public static boolean big_four_winds(int[] hand) {
		final int[] big_four_winds = {
				14, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 3, 3, 3, 3,
				0, 0, 0 };
		// Only the four wind slots are nonzero in the template, so only winds are tested. Each
		// must hold at least 3, and the rest of the hand is not read.
		int numMatches = 0;
		for (int i = 1; i <= 34; i++)
			if (big_four_winds[i] != 0 && hand[i] >= big_four_winds[i])
				numMatches++;
		return numMatches == 4;
	}

	// EAST WEST SOUTH NORTH
	public static boolean small_four_winds(int[] hand) {
		final int[] small_four_winds = {
				14, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 3, 3, 3, 3,
				0, 0, 0 };
		// A wind counts toward numMatches3 at 3 or more and toward numMatches2 at exactly 2. Three
		// of the first and one of the second means every wind is accounted for; a wind holding 0
		// or 1 makes the test fail.
		int numMatches3 = 0, numMatches2 = 0;
		for (int i = 1; i <= 34; i++)
			if (small_four_winds[i] != 0)
			{
				if (hand[i] >= 3)
					numMatches3++;
				else if (hand[i] == 2)
					numMatches2++;
			}
		return numMatches3 == 3 && numMatches2 == 1;
	}

	public static boolean knitted_fabric(int[] hand) {
		// For each rank, if the first suit and the second suit hold the same count, that count is
		// added. Ranks where the counts differ add nothing. For example, first-suit counts
		// 2,0,1,1,0,1,1,1,0 matched in the second suit give 7.
		int numMatches = 0;
		for (int i = 1; i < 10; i++)
			if (hand[i] == hand[9+i])
				numMatches += hand[i];
		if (numMatches == 7)
			return true;
		// The same test is repeated for the first and third suits.
		numMatches = 0;
		for (int i = 1; i < 10; i++)
			if (hand[i] == hand[18+i])
				numMatches += hand[i];
		if (numMatches == 7)
			return true;
		// The same test is repeated for the second and third suits.
		numMatches = 0;
		for (int i = 1; i < 10; i++)
			if (hand[9+i] == hand[18+i])
				numMatches += hand[9+i];
		if (numMatches == 7)
			return true;
		return false;
	}

	public static boolean double_knitted_fabric(int[] hand) {
		int hand_copy[] = new int[42];
		int numMatches = 0;
		// 42 entries are copied, so hand must have at least 42 even though only 0-34 are read.
		// Each pair is taken from the copy in turn and put back after its trial, leaving the
		// caller's array untouched.
		for (int k = 0; k < 42; k++) hand_copy[k] = hand[k];
		// Each slot holding at least 2 is tried in turn as the pair. The pair is removed, and then
		// the counts are summed over ranks where all three suits agree. A sum of 4 means four
		// ranks each appear in all three suits, which is 12 tiles plus the pair.
		for (int k = 1; k < 35; k++)
		{
			if (hand_copy[k] >= 2)
			{
				hand_copy[k] -= 2;
				numMatches = 0;
				for (int i = 1; i < 10; i++)
					if (hand_copy[i] == hand_copy[9+i] && hand_copy[i] == hand_copy[18+i])
						numMatches += hand_copy[i];
				if (numMatches == 4)
					return true;
				// Restoring the pair makes the next trial start from the full hand again.
				hand_copy[k] += 2;
			}
		}
		// numMatches holds the sum from the last trial, or 0 if no slot held a pair.
		return numMatches == 4;
	}

	// EAST WEST SOUTH NORTH
	public static boolean wind_snake(int[] hand) {   // 123456789 of one suit plus one of each wind
		// This uses the same reset scheme as nine_ports: all nine ranks of one suit and each wind
		// at least once, nothing in any other slot, and a total of 14. The 14th tile can repeat
		// any of those 13 slots.
		final int[] wind_snake_1 = {
				14, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 1, 1, 1, 1,
				0, 0, 0 };
		int count = 0;
		for (int i = 0; i <= 34; i++)
		{
			if (wind_snake_1[i] == 0 && hand[i] > 0)
				count = -1;
			if (hand[i] >= wind_snake_1[i])
				count++;
		}
		if (count == 35)
			return true;
		final int[] wind_snake_2 = {
				14, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 1, 1, 1, 1,
				0, 0, 0 };
		count = 0;
		for (int i = 0; i <= 34; i++)
		{
			if (wind_snake_2[i] == 0 && hand[i] > 0)
				count = -1;
			if (hand[i] >= wind_snake_2[i])
				count++;
		}
		if (count == 35)
			return true;
		final int[] wind_snake_3 = {
				14, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1,
				0, 0, 0 };
		count = 0;
		for (int i = 0; i <= 34; i++)
		{
			if (wind_snake_3[i] == 0 && hand[i] > 0)
				count = -1;
			if (hand[i] >= wind_snake_3[i])
				count++;
		}
		if (count == 35)
			return true;
		return false;
	}

	// RED_DRAGON GREEN_DRAGON WHITE_DRAGON
	public static boolean dragon_snake(int[] hand) {   // 123456789 of one suit, one of each dragon and a pair of winds
		final int[] dragon_snake_1 = {
				14,
				1, 1, 1, 1, 1, 1, 1, 1, 1,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 1, 1, 1 };
		int count = 0;
		// Each dragon must be held exactly once before any suit is tried.
		if (hand[32] != 1 || hand[33] != 1 || hand[34] != 1) {
			return false;
		}
		// At least one wind must be held as exactly a pair. Other wind counts are not checked
		// here.
		if (!(hand[28] == 2 || hand[29] == 2 || hand[30] == 2 || hand[31] == 2)) {
			return false;
		}
		// This counts the template slots that hold exactly one tile. The dragons always give 3
		// once past the checks above, so the 12 can be reached only when all nine ranks of the
		// suit appear once. The total is not read.
		for (int i = 1; i <= 34; i++) {
			if (hand[i] == 1 && dragon_snake_1[i] == 1) {
				count++;
			}
		}
		if (count == 12) {
			return true;
		}
		final int[] dragon_snake_2 = {
				14,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				1, 1, 1, 1, 1, 1, 1, 1, 1,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 1, 1, 1 };
		count = 0;
		for (int i = 1; i <= 34; i++) {
			if (hand[i] == 1 && dragon_snake_2[i] == 1) {
				count++;
			}
		}
		if (count == 12) {
			return true;
		}
		final int[] dragon_snake_3 = {
				14,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0,
				1, 1, 1, 1, 1, 1, 1, 1, 1,
				0, 0, 0, 0, 1, 1, 1 };
		count = 0;
		for (int i = 1; i <= 34; i++) {
			if (hand[i] == 1 && dragon_snake_3[i] == 1) {
				count++;
			}
		}
		return count == 12;
	}

	// three wind triplets, no wind pair
	public static boolean big_three_winds(int[] hand) {
		final int[] big_three_winds = {
				14, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 3, 3, 3, 3,
				0, 0, 0 };
		// The fourth wind may hold 0 or 1, since any wind at exactly 2 makes the test fail.
		int numMatches3 = 0, numMatches2 = 0;
		for (int i = 1; i <= 34; i++)
			if (big_three_winds[i] != 0)
			{
				if (hand[i] >= 3)
					numMatches3++;
				else if (hand[i] == 2)
					numMatches2++;
			}
		Log.d("small_four_winds", "numMatches3="+numMatches3);
		Log.d("small_four_winds", "numMatches2="+numMatches2);
		return numMatches3 == 3 && numMatches2 == 0;
	}

	// two wind triplets and one wind pair
	public static boolean small_three_winds(int[] hand) {
		final int[] small_three_winds = {
				14, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 3, 3, 3, 3,
				0, 0, 0 };
		// Two winds at 3 or more and one at exactly 2 pass. The fourth wind must then hold 0 or 1.
		int numMatches3 = 0, numMatches2 = 0;
		for (int i = 1; i <= 34; i++)
			if (small_three_winds[i] != 0)
			{
				if (hand[i] >= 3)
					numMatches3++;
				else if (hand[i] == 2)
					numMatches2++;
			}
		Log.d("small_four_winds", "numMatches3="+numMatches3);
		Log.d("small_four_winds", "numMatches2="+numMatches2);
		return numMatches3 == 2 && numMatches2 == 1;
	}

	public static boolean four_sequences(int[] hand) {
		int numMatches = 0;
		// A run starts at rank 7 at most, so it stays inside its suit.
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 4 && hand[i+1] >= 4 && hand[i+2] >= 4)
				numMatches++;
		// Exactly one start rank must pass, so a suit where two overlapping windows both reach 4
		// fails.
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+9] >= 4 && hand[i+10] >= 4 && hand[i+11] >= 4)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+18] >= 4 && hand[i+19] >= 4 && hand[i+20] >= 4)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean three_sequences(int[] hand) {
		int numMatches = 0;
		// This looks for three equal sequences, with each of three consecutive ranks held at least
		// 3 times. For example, three each of ranks 3,4,5,6 pass at start ranks 3 and 4, giving 2,
		// so that suit fails.
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 3 && hand[i+1] >= 3 && hand[i+2] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+9] >= 3 && hand[i+10] >= 3 && hand[i+11] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+18] >= 3 && hand[i+19] >= 3 && hand[i+20] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean two_sequences(int[] hand) {
		int numMatches = 0;
		// This looks for two equal sequences with counts of at least 2. For example, two each of
		// ranks 2,3,4,5 pass at starts 2 and 3 and so fail that suit.
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 2 && hand[i+1] >= 2 && hand[i+2] >= 2)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+9] >= 2 && hand[i+10] >= 2 && hand[i+11] >= 2)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+18] >= 2 && hand[i+19] >= 2 && hand[i+20] >= 2)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean two_Sequences_twice(int[] hand) {
		int numMatches = 0;
		// The same run of three ranks must hold at least 3 of each rank in two suits, at the same
		// start. The three loops test suits 1 and 2, then 2 and 3, then 1 and 3.
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 3 && hand[i+1] >= 3 && hand[i+2] >= 3 && hand[i+9] >= 3 && hand[i+10] >= 3 && hand[i+11] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+9] >= 3 && hand[i+10] >= 3 && hand[i+11] >= 3 && hand[i+18] >= 3 && hand[i+19] >= 3 && hand[i+20] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 3 && hand[i+1] >= 3 && hand[i+2] >= 3 && hand[i+18] >= 3 && hand[i+19] >= 3 && hand[i+20] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean three_similar_sets(int[] hand) {
		int numMatches = 0;
		// This uses the same pairwise test as two_Sequences_twice: one start rank whose three
		// ranks hold at least 3 in both suits of a pair.
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 3 && hand[i+1] >= 3 && hand[i+2] >= 3 && hand[i+9] >= 3 && hand[i+10] >= 3 && hand[i+11] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+9] >= 3 && hand[i+10] >= 3 && hand[i+11] >= 3 && hand[i+18] >= 3 && hand[i+19] >= 3 && hand[i+20] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 3 && hand[i+1] >= 3 && hand[i+2] >= 3 && hand[i+18] >= 3 && hand[i+19] >= 3 && hand[i+20] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean three_similar_sequences(int[] hand) {
		int numMatches = 0;
		// One run of three ranks must appear at least once in every suit, starting at the same
		// rank. Exactly one start rank may pass.
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 1 && hand[i+1] >= 1 && hand[i+2] >= 1 &&
					hand[i+9] >= 1 && hand[i+10] >= 1 && hand[i+11] >= 1 &&
					hand[i+18] >= 1 && hand[i+19] >= 1 && hand[i+20] >= 1)
				numMatches++;
		return numMatches == 1;
	}

	public static boolean three_similar_triplets(int[] hand) {
		int numMatches = 0;
		// A rank passes when all three suits hold at least 3 of it, and exactly one rank may pass.
		for (int i = 1; i < 10; i++)
			if(hand[i] >= 3 && hand[i+9] >= 3 && hand[i+18] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 10; i++)
			if(hand[i+9] >= 3 && hand[i+18] >= 3 && hand[i] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 10; i++)
			if(hand[i] >= 3 && hand[i+18] >= 3 && hand[i+9] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean small_three_triplets(int[] hand) {
		int numMatches = 0;
		// A rank passes when both suits of a pair hold at least 3 of it. Each pair of suits is
		// tried, and exactly one rank must pass within that pair.
		for (int i = 1; i < 10; i++)
			if(hand[i] >= 3 && hand[i+9] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 10; i++)
			if(hand[i+9] >= 3 && hand[i+18] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 10; i++)
			if(hand[i] >= 3 && hand[i+18] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean nine_straight_tiles(int[] hand) {
		final int[] nine_straight_tiles_1 = {
				14,
				1, 1, 1, 1, 1, 1, 1, 1, 1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1 };
		int count = 0;
		// Only the nine ranks marked 1 are counted; -1 marks a slot that may hold anything.
		for (int i = 0; i <= 34; i++)
		{
			if (nine_straight_tiles_1[i] == 0 && hand[i] > 0)
				count = -1;
			// Reaching 9 needs every rank of this suit at least once. The template has no 0 slot,
			// so tiles elsewhere do not affect the result.
			if (nine_straight_tiles_1[i] == 1 && hand[i] >= 1)
				count++;
		}
		if (count == 9)
			return true;

		final int[] nine_straight_tiles_2 = {
				14,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				1, 1, 1, 1, 1, 1, 1, 1, 1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1 };
		count = 0;
		for (int i = 0; i <= 34; i++)
		{
			if (nine_straight_tiles_1[i] == 0 && nine_straight_tiles_2[i] > 0)
				count = -1;
			// This counts the ranks of the second suit that are present.
			if (nine_straight_tiles_2[i] == 1 && hand[i] >= 1)
				count++;
		}
		if (count == 9)
			return true;

		final int[] nine_straight_tiles_3 = {
				14,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1,
				1, 1, 1, 1, 1, 1, 1, 1, 1,
				-1, -1, -1, -1, -1, -1, -1 };
		count = 0;
		for (int i = 0; i <= 34; i++)
		{
			if (nine_straight_tiles_1[i] == 0 && nine_straight_tiles_3[i] > 0)
				count = -1;
			// This counts the ranks of the third suit that are present.
			if (nine_straight_tiles_3[i] == 1 && hand[i] >= 1)
				count++;
		}
		if (count == 9)
			return true;

		return false;
	}

	public static boolean four_consecutive_triplets(int[] hand) { // 555 666 777 888
		// Four consecutive ranks must each hold at least 3, so a window starts no higher than rank
		// 6 to stay inside its suit. For example, 555 666 777 888 passes only at start 5.
		int numMatches = 0;
		for (int i = 1; i < 7; i++)
			if(hand[i] >= 3 && hand[i+1] >= 3 && hand[i+2] >= 3 && hand[i+3] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 7; i++)
			if(hand[i+9] >= 3 && hand[i+10] >= 3 && hand[i+11] >= 3 && hand[i+12] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 7; i++)
			if(hand[i+18] >= 3 && hand[i+19] >= 3 && hand[i+20] >= 3 && hand[i+21] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean three_consecutive_triplets(int[] hand) { // 555 666 777
		int numMatches = 0;
		// The ranks are tested in windows of three, with each rank held at least 3 times and
		// exactly one start allowed. For example, 555 666 777 passes only at start 5.
		for (int i = 1; i < 8; i++)
			if(hand[i] >= 3 && hand[i+1] >= 3 && hand[i+2] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+9] >= 3 && hand[i+10] >= 3 && hand[i+11] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		numMatches = 0;
		for (int i = 1; i < 8; i++)
			if(hand[i+18] >= 3 && hand[i+19] >= 3 && hand[i+20] >= 3)
				numMatches++;
		if (numMatches == 1)
			return true;
		return false;
	}

	public static boolean pure_lesser_terminals(int[] hand) { // terminals of each suit
		final int[] pure_lesser_terminals = {
				14,
				1, -1, -1, -1, -1, -1, -1, -1, 1,
				1, -1, -1, -1, -1, -1, -1, -1, 1,
				1, -1, -1, -1, -1, -1, -1, -1, 1,
				-1, -1, -1, -1, -1, -1, -1 };
		// Only the terminal slots add to count, and honours and middle ranks are -1. With a total
		// of 14, any such tile leaves count short of 14.
		int count = 0;
		for (int i = 0; i <= 34; i++)
			if (pure_lesser_terminals[i] == 1 && hand[i] > 0)
				count += hand[i];   // 14 means every tile is one of them
		return count == 14;
	}

	public static boolean mixed_lesser_terminals(int[] hand) { // terminals of each suit plus the honour tiles
		final int[] mixed_lesser_terminals = {
				14,
				1, -1, -1, -1, -1, -1, -1, -1, 1,
				1, -1, -1, -1, -1, -1, -1, -1, 1,
				1, -1, -1, -1, -1, -1, -1, -1, 1,
				1, 1, 1, 1, 1, 1, 1 };
		// This is the same sum as pure_lesser_terminals, with the seven honour slots also counted.
		// A hand of only terminals and honours therefore reaches 14.
		int count = 0;
		for (int i = 0; i <= 34; i++)
			if (mixed_lesser_terminals[i] == 1 && hand[i] > 0)
				count += hand[i];
		return count == 14;
	}

}
