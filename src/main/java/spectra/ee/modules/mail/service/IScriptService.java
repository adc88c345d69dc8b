package spectra.ee.modules.mail.service;

import java.util.HashMap;

/**
 * 스크립틀릿에 대한 서비스 방식을 정의한다.
 *
 */
public interface IScriptService {

	/**
	 * qna 그룹박스내의 모든 스크립틀릿을 처리하여 복귀시킨다.
	 * qnaBoard 의 id 는 서비스 이므로 맨 마지막에 이것을 외부에서 호출해야 한다.
 	 * 이 메소드를 구현한 클래스가 반드시 swarrm model 값을 가져오도록 한다.
 	 * 서비스가 특정 기능만을 하지 별도의 기능을 하도록 하지는 않는다.
	 * @param contents 그룹박스내의 GrpContent1 과 GrpContent2 의 값
	 * @param qnaId int 스크립틀릿을 처리하기 위한 정보를 가져올 Qna id
	 * @param senderEmail String 처리된 결과로 대체될 값들을 위해 정의해야 할 문의자의 메일 주소
	 * @return String 스크립틀릿 처리 결과
	 */
	public String translateQnaScript(String contents, int qnaId, String senderEmail);

	/**
	 * qna 그룹박스내의 모든 스크립틀릿을 처리하여 복귀시킨다.
	 * qnaBoard 의 id 는 서비스 이므로 맨 마지막에 이것을 외부에서 호출해야 한다.
 	 * 이 메소드를 구현한 클래스가 반드시 swarrm model 값을 가져오도록 한다.
 	 * 서비스가 특정 기능만을 하지 별도의 기능을 하도록 하지는 않는다.
 	 * extMap 추가 변수 값을 이용한다.
	 * @param contents 그룹박스내의 GrpContent1 과 GrpContent2 의 값
	 * @param qnaId int 스크립틀릿을 처리하기 위한 정보를 가져올 Qna id
	 * @param senderEmail String 처리된 결과로 대체될 값들을 위해 정의해야 할 문의자의 메일 주소
	 * @param extMap HashMap 추가 변수 값
	 * @return String 스크립틀릿 처리 결과
	 */
	public String translateQnaScript(String contents, 
				int qnaId, String senderEmail, HashMap extMap);

	/**
	 * chat 그룹박스내의 모든 스크립틀릿을 처리하여 복귀시킨다.
	 * qnaBoard 의 id 는 서비스 이므로 맨 마지막에 이것을 외부에서 호출해야 한다.
	 * 이 메소드를 구현한 클래스가 반드시 swarrm model 값을 가져오도록 한다.
 	 * 서비스가 특정 기능만을 하지 별도의 기능을 하도록 하지는 않는다.
	 * @param contents 그룹박스내의 GrpContent1 과 GrpContent2 의 값
	 * @param customerId String 해당 문의자의 아이디
	 * @return String 스크립틀릿 처리 결과
	 */
	public String translateChatScript(String contents, String customerId);

	/**
	 * chat 그룹박스내의 모든 스크립틀릿을 처리하여 복귀시킨다.
	 * qnaBoard 의 id 는 서비스 이므로 맨 마지막에 이것을 외부에서 호출해야 한다.
	 * 이 메소드를 구현한 클래스가 반드시 swarrm model 값을 가져오도록 한다.
 	 * 서비스가 특정 기능만을 하지 별도의 기능을 하도록 하지는 않는다.
 	 * extMap 추가 변수 값을 이용한다.
	 * @param contents 그룹박스내의 GrpContent1 과 GrpContent2 의 값
	 * @param customerId String 해당 문의자의 아이디
	 * @param extMap HashMap 추가 변수 값
	 * @return String 스크립틀릿 처리 결과
	 */
	public String translateChatScript(String contents, String customerId, HashMap extMap);

	/**
	 * Monitor 그룹박스내의 모든 스크립틀릿을 처리하여 복귀시킨다.
	 * 이 메소드를 구현한 클래스가 반드시 swarrm model 값을 가져오도록 한다.
 	 * 서비스가 특정 기능만을 하지 별도의 기능을 하도록 하지는 않는다.
	 * @param contents 그룹박스내의 GrpContent1 과 GrpContent2 의 값
	 * @param qnaId String Monitor id
	 * @return String 스크립틀릿 처리 결과
	 */
	public String translateQnaMonitorScript(String contents, String qnaId);

}
