/*
 * Groups, in one serializable object, the company, events, counts, branch and mission trees,
 * levels, user info, news and leaders, so they are decoded together.
 */
package com.synoza.models

import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.LevelsResponse
import com.synoza.models.branchesTree.Branch
import com.synoza.models.missionsTree.Mission
import kotlinx.serialization.Serializable

/**
 * None of the nine fields has a default, so decoding fails if any key is missing from the input.
 */
@Serializable
data class StartInfo(
        val company: CompanyResponse,
        val events: List<Event>,
        val counts: Counts,
        val branchesTree: List<Branch>,
        val levels: LevelsResponse,
        val userInfo: UserInfo,
        val news: List<News>,
        val leaders: List<Leader>,
        val missionsTree: List<Mission>
)
