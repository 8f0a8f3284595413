/*
 * Parses startup answers with JsonResponseHandler into application info, settings and sorted
 * promotions. It also shows that parsing stops at the first missing section or malformed entry and
 * keeps what came before.
 */
package com.talrira.fsadsdk.advertising.json;

import static com.talrira.fsadsdk.advertising.AdSdkTestSupport.promotion;
import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest {

	@Test
	public void startupAnswerGivesApplicationSettingsAndSortedPromotions() {
		IResultContainer c = new JsonResponseHandler("{'application':{'providers':'admob,talrira'},'settings':[{'name':'reward.x',"
				+ "'value':'20'}],'promotions':[" + promotion("b.b", 2, "", "") + ","
				+ promotion("a.a", 1, "", ",'reward':50,'type':'reward'") + "]}").getResultContainer();
		assertEquals("admob,talrira", c.getApplicationInfo().getPriorityList());
		// Settings are looked up by name without regard to case, so reward.x is found as REWARD.X.
		assertEquals("20", c.getSettings().getSettingByName("REWARD.X").getValue());
		List<CrossPromotionCollection.CrossPromotion> p = c.getPromotions().getCrossPromotions();
		// Promotions are sorted by position, so a.a at position 1 comes before b.b at position 2.
		assertEquals("a.a", p.get(0).getTargetPackageName());
		assertEquals(CrossPromotionCollection.PromotionType.REWARD, p.get(0).getPromotionType());
		assertEquals(50, p.get(0).getRewardAmount());
	}

	@Test
	public void parsingStopsAtTheFirstMissingPart() throws Exception {
		// With settings missing, promotions stay null even though the answer contains them. The
		// priority list is null because application has no providers.
		IResultContainer c = new JsonResponseHandler("{'application':{},'promotions':[]}").getResultContainer();
		assertNull(c.getApplicationInfo().getPriorityList());
		assertNull(c.getSettings());
		assertNull(c.getPromotions());
		// Parsing stops at the element 0, so only the first promotion is kept, and the fields it
		// lacks read as null.
		List<CrossPromotionCollection.CrossPromotion> p = new CrossPromotionCollection(new JSONArray("[{'title':'t'},0,{}]"))
				.getCrossPromotions();
		assertEquals(1, p.size());
		assertEquals("t", p.get(0).getTitle());
		assertNull(p.get(0).getTargetPackageName());

		List<RuleSet.Rule> r = new RuleSet(new JSONArray("[{'rulesets':[{'rules':[{'name':'eu','version':'3','ad_providers':"
				+ "[{'identifier':'admob'},{'identifier':'mopub'}]},7,{'name':'late'}]}]}]")).getRules();
		assertEquals(1, r.size());
		// The first rule is kept and parsing stops at 7. The priority list puts a comma after
		// every identifier, trailing comma included.
		assertEquals("admob,mopub,", r.get(0).getPriorityList());
	}
}
