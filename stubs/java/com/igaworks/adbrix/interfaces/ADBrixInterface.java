// Stand-in for IGAWorks adbrix (ad attribution): keeps only the members this app calls, sends nothing anywhere.
package com.igaworks.adbrix.interfaces;

public interface ADBrixInterface
{
	enum CohortVariable { COHORT_1, COHORT_2, COHORT_3 }
}
