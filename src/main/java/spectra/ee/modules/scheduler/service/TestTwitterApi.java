/*
 * Manual twitter4j check that prints the screen names of an account's friends and then its
 * followers, each list followed by rate-limit details. It then twice fetches the first
 * home-timeline page of five statuses. Errors in the friend and follower part are printed and do
 * not stop the timeline passes, and an error in one timeline pass does not stop the other.
 */
package spectra.ee.modules.scheduler.service;

import twitter4j.PagableResponseList;
import twitter4j.Paging;
import twitter4j.RateLimitStatus;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;

public class TestTwitterApi {
	public static void main(String[] args){
		Twitter twitter = new TwitterFactory().getInstance();
		
		try {
			// Cursor -1 asks for the first page of the friend list.
			PagableResponseList resList = twitter.getFriendsStatuses("sample_account",-1l);
			
			for(int i=0;i<resList.size();i++){
				User u = (User)resList.get(i);
				System.out.println(u.getScreenName());
			}
			
			// A separate API call that fetches the current rate-limit status.
			RateLimitStatus rls = twitter.getRateLimitStatus();
			
			System.out.println("getHourlyLimit:"+rls.getHourlyLimit());
			System.out.println("getRemainingHits:"+rls.getRemainingHits());
			System.out.println("getResetTimeInSeconds:"+rls.getResetTimeInSeconds());
			System.out.println("getSecondsUntilReset:"+rls.getSecondsUntilReset());
			System.out.println("getResetTime:"+rls.getResetTime());
			
			resList = twitter.getFollowersStatuses("sample_account",-1l);
			
			for(int i=0;i<resList.size();i++){
				User u = (User)resList.get(i);
				System.out.println(u.getScreenName());
			}
			
			// This time the limit comes from the followers response itself, not from a new call.
			rls = resList.getRateLimitStatus();
			
			System.out.println("getHourlyLimit:"+rls.getHourlyLimit());
			System.out.println("getRemainingHits:"+rls.getRemainingHits());
			System.out.println("getResetTimeInSeconds:"+rls.getResetTimeInSeconds());
			System.out.println("getSecondsUntilReset:"+rls.getSecondsUntilReset());
			System.out.println("getResetTime:"+rls.getResetTime());
			
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (TwitterException e1) {
			e1.printStackTrace();
		}

		// Both passes build the same paging, so the same page is fetched twice.
		for(int z=0;z<2;z++){

			int page = 1;		//List page number.
			int pageRowCount = 5;	//List row count per 1page.

			Paging paging = new Paging();
			long lastid = new Long("45040135619887104").longValue();
			paging.setPage(page);
			paging.setCount(pageRowCount);

			try {
				ResponseList resList = twitter.getHomeTimeline(paging);
				int i = -1;
				// With i starting at -1, the pre-increment visits indexes 0 to cnt-1, and printing
				// i+1 numbers a five-status page 1 to 5.
				for(int cnt=resList.size();	++i < cnt;){
					Status statu = (Status)resList.get(i);
					System.out.println((i+1)+" : id("+statu.getId()+") : "+statu.getText());
				

					// Runs once per status, so each printed status costs one more API request.
					RateLimitStatus rls = twitter.getRateLimitStatus();

					System.out.println("getHourlyLimit:"+rls.getHourlyLimit());
					System.out.println("getRemainingHits:"+rls.getRemainingHits());
					System.out.println("getResetTimeInSeconds:"+rls.getResetTimeInSeconds());
					System.out.println("getSecondsUntilReset:"+rls.getSecondsUntilReset());
					System.out.println("getResetTime:"+rls.getResetTime());
					
				}
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		
		}
		
	}
}
