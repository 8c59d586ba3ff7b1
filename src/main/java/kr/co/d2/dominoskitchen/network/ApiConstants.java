package kr.co.d2.dominoskitchen.network;

/**
 * <b>API 파라미터 명세 클래스</b>
 *
 * @see android.os.Bundle
 */
public class ApiConstants {

	public static final int     NONE = 0;
	public static final int     CANCEL_GOODS_DIY = 1000;

    //tag
    public static final String  type = "type";
    /**
     * ApiClient reads data.get(key) and puts the value under the same key, so changing a value
     * here renames both the Bundle entry and the server parameter, e.g. memberId sends member_id.
     */
    public static final String  version = "version";
    public static final String  memberId = "member_id";
    public static final String  deviceId = "device_id";
    public static final String  makingNo = "making_no";
    public static final String  actionCode = "action_code";
    public static final String  gubun = "gubun";
    public static final String  code = "code";
    public static final String  size = "size";
    public static final String  uuid = "uuid";
    public static final String  token = "token";
    public static final String  model = "model";
    public static final String  pushAgreeYn = "push_agree_yn";
    public static final String  title = "title";
    public static final String  imgFile = "img_file";
    public static final String  orderNo = "order_no";
    public static final String  regID = "reg_id";
    public static final String  pushYn = "push_yn";

    /** system check base url */
    public static String         SERVER_CHECK_SYSTEM_STATUS_URL = "app-v2.service.example/";

    /**
     * <b>API 통신 인터페이스 명세 Enum</b>
     *
     * @see kr.co.d2.dominoskitchen.network.ApiRequest
     * @see kr.co.d2.dominoskitchen.network.ApiClient
     */
    public enum ApiAction {

        //네트워크 관련 API
        getInitInfo(100,"mkApi.do?todo=getInitInfo", "초기정보조회"),
        //스케줄러 API
        checkMakingStatus(200, "mkApi.do?todo=checkMakingInfo", "메이킹상태체크"),
        /**
         * The ids group actions by area as the comments mark: 100s init, 200s making scheduler,
         * 300s device settings, 400s gallery and push, 900s system check.
         */
        getMakingInfo(201, "mkApi.do?todo=making", "메이킹정보조회"),
        getMakingDetailInfo(202, "mkApi.do?todo=getMakingMenuDetail", "메이킹메뉴상세정보조회"),
        //설정
        registerDeviceInfo(300, "mkApi.do?todo=registDevice", "기기정보등록"),
        updateDeviceInfo(301, "mkApi.do?todo=updateDeviceInfo", "기기정보변경"),
        getDeviceInfo(302, "mkApi.do?todo=getDeviceConfig", "기기정보조회"),
        //갤러리
        uploadGallery(400,"mkApi.do?todo=uploadGallery", "갤러리 등록"),
        //푸시동의
        updatePushAgree(401,"mkApi.do?todo=updatePushAgree", "푸시동의변경"),
        //시스템 체크(점검을 위해서 따로 구성)
        systemCheck(900, "mk/systemCheck", "시스템 점검 중 체크"),
        /**
         * uuidCheck uses the mkApi.do form like the others, so ApiClient sends it to the
         * preference domain. Only systemCheck goes to the separate check URL.
         */
        uuidCheck(901, "mkApi.do?todo=uuidCheck", "시스템 점검 중 체크");

        /**
         * Not part of any request; it is read only by toString and getId.
         */
        private int id;
        /** 메시지코드 */
        private String code;
        /** 메시지설명 */
        private String desc;

        /**
         * 생성자.
         * @param id 액션id
         * @param code 메시지코드
         * @param desc 메시지설명
         */
        private ApiAction(int id, String code, String desc) {
            this.id = id;
            this.code = code;
            this.desc = desc;
        }


        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("protocol ==> ");
            sb.append("Id = ").append(id);
            sb.append(", Code = ").append(code);
            sb.append(", Desc = ").append(desc);
            return sb.toString();
        }

        /**
         * 메시지코드를 가져온다.
         *
         * @return 메시지코드
         */
        public String getCode() {
            // ApiClient passes this string, not the enum name, as the request path, so renaming a
            // constant does not change what is sent.
            return code;
        }

        /**
         * 메시지설명을 가져온다.
         *
         * @return 메시지설명
         */
        public String getDesc() {
            return desc;
        }

        /**
         * 액션 id를 가져온다.
         *
         * @return 액션 id
         */
        public int getId() {
            return id;
        }
    }
}
